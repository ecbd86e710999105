// Stand-in for Minecraft's ModelPart: a pose, its initial pose and named children.
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

public final class ModelPart {
	public float f_104200_;
	public float f_104201_;
	public float f_104202_;
	public float f_104203_;
	public float f_104204_;
	public float f_104205_;
	private final float[] initialPosition;
	private final Map<String, ModelPart> children;

	public ModelPart(final float x, final float y, final float z, final Map<String, ModelPart> children) {
		initialPosition = new float[] {x, y, z};
		this.children = children;
		m_233569_();
	}

	public ModelPart m_171324_(final String name) {
		final ModelPart child = children.get(name);
		if (child == null) {
			throw new NoSuchElementException("Can't find part " + name);
		}
		return child;
	}

	public Stream<ModelPart> m_171331_() {
		return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
	}

	/**
	 * Rotations go back to zero here, while Minecraft restores the initial pose's rotations as
	 * well.
	 */
	public void m_233569_() {
		m_104227_(initialPosition[0], initialPosition[1], initialPosition[2]);
		f_104203_ = 0.0F;
		f_104204_ = 0.0F;
		f_104205_ = 0.0F;
	}

	public void m_104227_(final float x, final float y, final float z) {
		f_104200_ = x;
		f_104201_ = y;
		f_104202_ = z;
	}
}
