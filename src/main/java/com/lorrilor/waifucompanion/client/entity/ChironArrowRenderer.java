/*
 * Draws the Chiron arrow with GeckoLib after turning the pose stack to the entity's interpolated
 * yaw and pitch, then hands the draw to the base renderer inside a push/pop pair so the rotations
 * never reach anything rendered afterwards.
 */
package com.lorrilor.waifucompanion.client.entity;

import com.lorrilor.waifucompanion.entity.projectile.ChironArrowEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.util.Mth;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

public class ChironArrowRenderer extends GeoEntityRenderer<ChironArrowEntity> {
    public ChironArrowRenderer(EntityRendererProvider.Context context) {
        super(context, new ChironArrowModel());
        this.shadowRadius = 0.05F;
    }

    @Override
    public void render(
            ChironArrowEntity entity,
            float entityYaw,
            float partialTick,
            PoseStack poseStack,
            MultiBufferSource bufferSource,
            int packedLight
    ) {
        poseStack.pushPose();
        // Yaw is blended between last tick and this tick by partialTick, e.g. yRotO 10, yaw 20 and
        // partialTick 0.5 give 15, which is then offset by -90 degrees.
        poseStack.mulPose(Axis.YP.rotationDegrees(Mth.lerp(partialTick, entity.yRotO, entity.getYRot()) - 90.0F));
        poseStack.mulPose(Axis.ZP.rotationDegrees(Mth.lerp(partialTick, entity.xRotO, entity.getXRot())));
        // This extra 90 degree turn about Y comes after the pitch and is not applied by the Luna
        // atomizer ball renderer.
        poseStack.mulPose(Axis.YP.rotationDegrees(90.0F));
        // Yaw 0 is passed on because the orientation is already in the pose stack.
        super.render(entity, 0.0F, partialTick, poseStack, bufferSource, packedLight);
        poseStack.popPose();
    }
}
