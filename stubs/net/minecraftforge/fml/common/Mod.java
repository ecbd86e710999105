// Stand-in for Forge's Mod annotation: the mod's main class, and classes subscribed to an event bus.
package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
	String value();

	@Retention(RetentionPolicy.RUNTIME)
	@interface EventBusSubscriber {
		String modid();

		Bus bus();

		Dist[] value();

		enum Bus {
			/**
			 * Forge also has FORGE, the default bus.
			 */
			MOD
		}
	}
}
