// Stand-in for Minecraft's RenderType: how a model is drawn, here just its texture.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(ResourceLocation texture) {
}
