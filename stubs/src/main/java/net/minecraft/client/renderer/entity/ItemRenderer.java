// Plain stand-in for the host's ItemRenderer, not the host.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

/** Records each stack it is asked to draw, with its display context and pose; draws nothing. */
public class ItemRenderer {
    public final List<Drawn> drawn = new ArrayList<>();

    public void renderStatic(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext,
                             boolean leftHand, PoseStack poseStack, MultiBufferSource bufferSource,
                             @Nullable Level level, int packedLight, int packedOverlay, int seed) {
        // Records a copy of the current matrix instead of drawing, so later changes to the stack
        // don't alter what a test reads.
        drawn.add(new Drawn(stack, displayContext, new Matrix4f(poseStack.last().pose())));
    }

    public void renderStatic(ItemStack stack, ItemDisplayContext displayContext, int packedLight, int packedOverlay,
                             PoseStack poseStack, MultiBufferSource bufferSource, @Nullable Level level, int seed) {
        renderStatic(null, stack, displayContext, false, poseStack, bufferSource, level, packedLight, packedOverlay, seed);
    }

    public record Drawn(ItemStack stack, ItemDisplayContext displayContext, Matrix4f pose) {
    }
}
