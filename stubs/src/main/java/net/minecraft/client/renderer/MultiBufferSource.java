// Stand-in for the game's per-render-type vertex buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /**
     * The ByteBufferBuilder is ignored, unlike in the game, which builds shared batches into it;
     * here each render type gets its own BufferBuilder.
     */
    static BufferSource immediate(ByteBufferBuilder buffer) { return new BufferSource(); }

    /** Batches vertices per render type until endBatch() draws each batch in first-use order. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> building = new LinkedHashMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return building.computeIfAbsent(type, t -> new BufferBuilder(t.mode(), t.format()));
        }

        public void endBatch() {
            for (Map.Entry<RenderType, BufferBuilder> batch : building.entrySet()) {
                MeshData mesh = batch.getValue().build();
                if (mesh == null) continue;
                batch.getKey().setupRenderState();
                BufferUploader.drawWithShader(mesh);
                batch.getKey().clearRenderState();
            }
            building.clear();
        }
    }
}
