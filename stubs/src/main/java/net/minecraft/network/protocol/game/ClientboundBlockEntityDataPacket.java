// Plain stand-in for the host's ClientboundBlockEntityDataPacket, not the host.
package net.minecraft.network.protocol.game;

import net.minecraft.world.level.block.entity.BlockEntity;

/** Only names the block entity it was made for; nothing is sent. */
public record ClientboundBlockEntityDataPacket(BlockEntity blockEntity) {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity);
    }
}
