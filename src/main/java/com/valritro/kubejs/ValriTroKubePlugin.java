/*
 * Registers the event group with KubeJS and binds KubeJsCorpseApi.INSTANCE as the script global
 * ValriTro.
 */
package com.valritro.kubejs;

import dev.latvian.mods.kubejs.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingsEvent;

public final class ValriTroKubePlugin extends KubeJSPlugin {
    @Override
    public void registerEvents() {
        ValriTroEvents.GROUP.register();
    }

    @Override
    public void registerBindings(BindingsEvent event) {
        event.add("ValriTro", KubeJsCorpseApi.INSTANCE);
    }
}
