// Stand-in for Minecraft's PoseStack: a stack of JOML matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
	/**
	 * One matrix per entry; Minecraft's also keeps normals.
	 */
	private final Deque<Matrix4f> poses = new ArrayDeque<>();

	public PoseStack() {
		poses.push(new Matrix4f());
	}

	public void m_85836_() {
		poses.push(new Matrix4f(poses.peek()));
	}

	public void m_85849_() {
		poses.pop();
	}

	public void m_85837_(final double x, final double y, final double z) {
		poses.peek().translate((float) x, (float) y, (float) z);
	}

	public void m_85841_(final float x, final float y, final float z) {
		poses.peek().scale(x, y, z);
	}

	public void m_252781_(final Quaternionf rotation) {
		poses.peek().rotate(rotation);
	}

	// True when every pushed pose was popped again
	public boolean m_85851_() {
		return poses.size() == 1;
	}
}
