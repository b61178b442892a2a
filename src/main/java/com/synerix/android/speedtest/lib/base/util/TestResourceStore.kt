/*
 * Supplies the speed-test resource to observers of testRes. It chooses among a recent network
 * result, a JSON file in the app cache directory, and a bundled asset. requestTestResource is the
 * entry point: it returns early if the in-memory value came from the network under 3 minutes ago,
 * or if a cache file written within 5 minutes parses. Otherwise it fetches on an IO coroutine with
 * a 3-second limit and falls back to the cache, then to the asset. Every update is delivered with
 * postValue, so it reaches observers asynchronously.
 */
package com.synerix.android.speedtest.lib.base.util

import androidx.lifecycle.MutableLiveData
import com.synerix.android.speedtest.lib.base.common.SdkHost
import com.synerix.android.speedtest.lib.base.common.logMessage
import com.synerix.android.speedtest.lib.base.model.TestResource
import com.synerix.android.speedtest.lib.base.net.SpeedTestApi
import com.google.gson.Gson
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeoutOrNull

object TestResourceStore {
    val testRes = MutableLiveData<TestResource>()
    /**
     * Set only after a successful network fetch on the IO coroutine and read by callers of
     * requestTestResource. At its initial 0, the 3-minute freshness check always fails.
     */
    @Volatile
    var lastTestResUpdateFromNetTime = 0L

    private fun getResourceFileName(): String {
        return "resources_for_speedtest_sdk.json"
    }

    private fun readFromAssets(): TestResource? {
        val assetManager = SdkHost.context.assets
        val path = getResourceFileName()
        logMessage("TestResourceRepo.getFromAssets path: $path")
        val inputStream = assetManager.open(path)
        return readAndParse(InputStreamReader(inputStream, Charsets.UTF_8))
    }

    private fun readFromCache(): TestResource? {
        val file = File(
            SdkHost.context.cacheDir.path + File.separator + getResourceFileName()
        ).takeIf {
            it.exists()
        }
        return file?.let {
            readAndParse(InputStreamReader(it.inputStream(), Charsets.UTF_8))
        }
    }

    private fun fetchFromNet(): TestResource? {
        return SpeedTestApi.fetchTestResource(SdkHost.context)
    }

    private fun readAndParse(reader: InputStreamReader?): TestResource? {
        // A null reader yields an empty string, which parseJson turns into null.
        val resultStr = reader?.use { it.readText() } ?: ""
        return parseJson(resultStr)
    }

    private fun getCacheLastModified(): Long {
        return File(
            SdkHost.context.cacheDir.path + File.separator + getResourceFileName()
        ).takeIf {
            it.exists()
        }?.lastModified() ?: 0
    }

    @Throws(IOException::class)
    fun writeCache(json: String) {
        val cacheFile = File(
            SdkHost.context.cacheDir.path + File.separator + getResourceFileName()
        )
        // A missing file reports lastModified 0, so the first write always happens. Example: a
        // file written 120 s ago gives 120000, which is not above 300000, so the write is skipped.
        if (System.currentTimeMillis() - cacheFile.lastModified() > 300 * 1000) {
            OutputStreamWriter(FileOutputStream(cacheFile), Charsets.UTF_8).use {
                it.write(json)
            }
        }
    }

    fun loadResource(): TestResource? {
        return readFromCache() ?: readFromAssets()
    }

    /**
     * Empty input and any Gson exception both return null instead of throwing.
     */
    fun parseJson(json: String): TestResource? {
        return try {
            if (json.isNotEmpty()) {
                Gson().fromJson(json, TestResource::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 请求测试资源
     *
     * @param forceUpdate 为true时忽略内存和本地缓存，直接从网络请求
     */
    fun requestTestResource(forceUpdate: Boolean = false) {
        // Example: with a value present and a net fetch 100 s ago, 100000 < 180000, so nothing is
        // done.
        if (!forceUpdate &&
            testRes.value != null &&
            System.currentTimeMillis() - lastTestResUpdateFromNetTime < 3 * 60 * 1000
        ) {
            //如果资源这次请求已经从网络成功请求到，则略过
            return
        }

        // If the cache file is fresh but fails to parse, execution falls through to the network
        // request.
        if (!forceUpdate && System.currentTimeMillis() - getCacheLastModified() < 300 * 1000) {
            //尝试从本地缓存加载资源，如果有则直接返回，否则发起请求
            readFromCache()?.let {
                testRes.postValue(it)
                logMessage("TestResourceRepo.requestTestResource: use local cache")
                return
            }
        }

        GlobalScope.launch(Dispatchers.IO) {
            // runInterruptible lets the blocking fetch be interrupted when the 3 s limit expires.
            // A timeout or a null fetch falls back to loadResource, so the posted value can still
            // be null.
            val res = withTimeoutOrNull(3000L) {
                val resource = runInterruptible { fetchFromNet() }?.also {
                    logMessage("TestResourceRepo.requestTestResource request resource from net success ")
                    lastTestResUpdateFromNetTime = System.currentTimeMillis()
                }
                resource
            } ?: loadResource()
            testRes.postValue(res)
        }
    }
}
