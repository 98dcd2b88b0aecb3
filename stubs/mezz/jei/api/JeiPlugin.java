// Stand-in for JEI's JeiPlugin: only the members the mod calls.
package mezz.jei.api; public @interface JeiPlugin {}
