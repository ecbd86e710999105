// Stand-in for Minecraft's VertexConsumer: where a model's vertices go.
package com.mojang.blaze3d.vertex;

/**
 * Empty here; Minecraft's declares the vertex methods.
 */
public interface VertexConsumer {
}
