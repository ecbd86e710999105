/*
 * Declares the ValriTroEvents KubeJS group and its two server events; only beforeCorpseCreated has
 * a result, which KubeJsCorpseHooks reads.
 */
package com.valritro.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;

public interface ValriTroEvents {
    EventGroup GROUP = EventGroup.of("ValriTroEvents");
    EventHandler BEFORE_CORPSE_CREATED = GROUP.server("beforeCorpseCreated",
        () -> BeforeCorpseCreatedEventJS.class).hasResult();
    EventHandler CORPSE_CREATED = GROUP.server("corpseCreated", () -> CorpseCreatedEventJS.class);
}
