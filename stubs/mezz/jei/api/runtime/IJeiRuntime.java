// Stand-in for JEI's IJeiRuntime: only the members the mod calls.
package mezz.jei.api.runtime; public interface IJeiRuntime {}
