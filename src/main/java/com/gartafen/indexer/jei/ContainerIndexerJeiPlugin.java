/*
 * Gives JEI this mod's plugin identifier and relays JEI's runtime lifecycle to
 * JeiHoveredItemProvider: the runtime is passed on when JEI reports it available and cleared when
 * JEI reports it gone, so those two callbacks mark the span in which the provider is given a
 * runtime.
 */
package com.gartafen.indexer.jei;

import com.gartafen.indexer.ContainerIndexerMod;
import com.gartafen.indexer.client.JeiHoveredItemProvider;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.resources.Identifier;

/**
 * JEI integration plugin for Container Indexer.
 * 
 * Provides hovered item detection when hovering over items in JEI.
 */
@JeiPlugin
public class ContainerIndexerJeiPlugin implements IModPlugin {
    
    /**
     * Fixed identifier JEI uses to tell this plugin apart from others; getPluginUid returns this
     * same instance on every call.
     */
    private static final Identifier PLUGIN_UID = Identifier.fromNamespaceAndPath("containerindexer", "jei_plugin");
    
    @Override
    public Identifier getPluginUid() {
        return PLUGIN_UID;
    }
    
    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        ContainerIndexerMod.LOGGER.debug("JEI runtime available, capturing for hovered item detection.");
        JeiHoveredItemProvider.setJeiRuntime(runtime);
    }
    
    @Override
    public void onRuntimeUnavailable() {
        ContainerIndexerMod.LOGGER.debug("JEI runtime unavailable, clearing hovered item provider.");
        JeiHoveredItemProvider.clearJeiRuntime();
    }
}
