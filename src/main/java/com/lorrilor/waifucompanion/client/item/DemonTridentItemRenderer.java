package com.lorrilor.waifucompanion.client.item;

import com.lorrilor.waifucompanion.item.DemonTridentItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.player.Player;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoItemRenderer;

/**
 * Renderer personnalisé pour la trident de démon : le bone « group » n'est dessiné que pendant
 * l'utilisation par le joueur local, et certains bones sont retournés de 180° sur Z pendant la charge.
 */
public class DemonTridentItemRenderer extends GeoItemRenderer<DemonTridentItem> {
    public DemonTridentItemRenderer() {
        super(new DemonTridentItemModel());
    }

    @Override
    public void renderRecursively(
            PoseStack poseStack,
            DemonTridentItem animatable,
            GeoBone bone,
            RenderType renderType,
            MultiBufferSource bufferSource,
            VertexConsumer buffer,
            boolean isReRender,
            float partialTick,
            int packedLight,
            int packedOverlay,
            int colour
    ) {
        // Le bone « group » n'est affiché que lorsque le joueur local utilise la trident.
        boolean usingTrident = this.isLocalPlayerUsingDemonTrident();
        // Returning before super skips this bone and everything nested under it, and happens
        // before any pushPose, so the stack stays balanced.
        if ("group".equals(bone.getName()) && !usingTrident) {
            return;
        }

        // Pendant la charge, on retourne les bones concernés de 180° sur Z puis on restaure la matrice.
        if (usingTrident && this.shouldFlipWhileCharging(bone.getName())) {
            // The 180° Z turn covers every bone super draws beneath this one; popPose keeps it off
            // siblings.
            poseStack.pushPose();
            poseStack.mulPose(Axis.ZP.rotationDegrees(180.0F));
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                    isReRender, partialTick, packedLight, packedOverlay, colour);
            poseStack.popPose();
            return;
        }

        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, colour);
    }

    /**
     * "group" is in this list and in the hide check, so it is drawn only while in use, and then
     * always flipped.
     */
    private boolean shouldFlipWhileCharging(String boneName) {
        return "group".equals(boneName)
                || "trident".equals(boneName)
                || "tridenttete".equals(boneName)
                || "tridentgauche".equals(boneName)
                || "tridentdroit".equals(boneName);
    }

    /**
     * Reads only the local player, not the stack being drawn, so while that player uses any
     * DemonTridentItem every trident rendered changes; no player gives false.
     */
    private boolean isLocalPlayerUsingDemonTrident() {
        Player player = Minecraft.getInstance().player;
        if (player != null && player.isUsingItem()) {
            return player.getUseItem().getItem() instanceof DemonTridentItem;
        }
        return false;
    }
}
