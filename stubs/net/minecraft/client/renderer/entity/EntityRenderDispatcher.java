// Stand-in for Minecraft's EntityRenderDispatcher: the renderer of each entity type.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
	// Private in the game; the mod's accesstransformer.cfg makes it public
	public Map<EntityType<?>, EntityRenderer<?>> f_114362_ = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <T extends Entity> EntityRenderer<? super T> m_114382_(final T entity) {
		return (EntityRenderer<? super T>) f_114362_.get(entity.m_6095_());
	}

	/**
	 * Only translates and calls the renderer; the game's dispatcher also draws shadows, fire and
	 * hitboxes.
	 */
	public <E extends Entity> void m_114384_(final E entity, final double x, final double y, final double z, final float yaw,
			final float partialTick, final PoseStack poseStack, final MultiBufferSource buffer, final int packedLight) {
		poseStack.m_85836_();
		poseStack.m_85837_(x, y, z);
		m_114382_(entity).m_7392_(entity, yaw, partialTick, poseStack, buffer, packedLight);
		poseStack.m_85849_();
	}
}
