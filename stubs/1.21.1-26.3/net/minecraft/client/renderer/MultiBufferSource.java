// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource, written from KEI's calls. Its BufferSource is the
// frame recorder: every draw that reaches it becomes a line (`text X Y "..."`, `item X Y id xN`, `sprite X Y W H id`).
package net.minecraft.client.renderer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public interface MultiBufferSource {

    /**
     * Keeps text lines, not the vertex buffers the game's BufferSource batches and draws.
     */
    class BufferSource implements MultiBufferSource {
        private final List<String> lines = new ArrayList<>();
        private final Deque<int[]> scissor = new ArrayDeque<>();

        public List<String> lines() {
            return lines;
        }

        /** Records a draw covering x, y, w, h (screen px), unless the scissor hides all of it. */
        public void draw(int x, int y, int w, int h, String line) {
            int[] s = scissor.peek();
            if (s == null || x < s[2] && x + Math.max(w, 1) > s[0] && y < s[3] && y + Math.max(h, 1) > s[1]) {
                lines.add(line);
            }
        }

        public void pushScissor(int x0, int y0, int x1, int y1) {
            int[] s = scissor.peek();
            scissor.push(s == null ? new int[]{x0, y0, x1, y1}
                    : new int[]{Math.max(x0, s[0]), Math.max(y0, s[1]), Math.min(x1, s[2]), Math.min(y1, s[3])});
        }

        public void popScissor() {
            scissor.pop();
        }
    }
}
