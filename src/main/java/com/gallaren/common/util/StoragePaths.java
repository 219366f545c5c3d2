package com.gallaren.common.util;

/**
 * StorageUtils under the name the music download view uses.
 */
public class StoragePaths extends StorageUtils {
}
