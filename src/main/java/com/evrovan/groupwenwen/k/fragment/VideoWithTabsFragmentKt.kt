/*
 * Fetches the homepage video tags on the disk executor, then sets an update flag and caches each
 * tag's id and name.
 */
package com.evrovan.groupwenwen.k.fragment

import com.evrovan.groupwenwen.k.Api
import com.evrovan.groupwenwen.k.ext.diskExecutor
import com.evrovan.groupwenwen.k.ext.saveInt
import com.evrovan.groupwenwen.k.ext.saveListToCache
import com.evrovan.groupwenwen.k.request

fun refreshVideoTags() {

    diskExecutor.execute {
        val observable = Api.service.homepageTags
        // A null result, null data or an empty list leaves both the flag and the cache untouched.
        observable.request(onNext = { result ->
            val list = result?.data
            if (list?.size != 0 && list != null) {
                saveInt("video_updated", 1)
                saveListToCache("video_tags", list) { tag ->
                    mapOf("tag_id" to tag.tag_id, "tag_name" to tag.tag_name)
                }
            }
        })
    }
}
