// Replacement for Matisse (no registry serves it): the picker's image loader. The system picker that
// stands in for Matisse's grid draws its own thumbnails, so the engine is only handed over.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
