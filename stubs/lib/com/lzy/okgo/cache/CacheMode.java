// Stand-in for OkGo 3's cache modes (com.lzy.okgo.cache.CacheMode): the code only asks for no caching.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
