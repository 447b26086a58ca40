package org.zalronor.crash;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;

/**
 * 对于崩溃处理来讲，需要能够存和取crash相关的文件（一般是崩溃时生成的上下文文件），从而方便crash处理。
 */
public interface FileStore extends Serializable {
    /**
     * 将指定的crash日志文件存起来（至少需要存文件的索引和文件的具体路径）。
     * @param hash  给定文件的索引
     * @param file 指向具体文件的文件对象
     */
    void putFile(@NonNull String hash, @NonNull File file);

    /**
     * 根据指定的索引获得crash日志文件。
     * 如果返回null则表明找不到对应的文件。
     *
     * @param hash 索引参数
     * @return 找到的文件对象
     */
    File getFile(@NonNull String hash);
}
