// Stand-in for JEI's IModPlugin: only the members the mod calls.
package mezz.jei.api; public interface IModPlugin {}
