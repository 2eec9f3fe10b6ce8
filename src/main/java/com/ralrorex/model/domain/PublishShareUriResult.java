package com.ralrorex.model.domain;

import com.ralrorex.model.distinct.BaseData;

/**
 * Response of publishing a shared link; only its result is read.
 */
public class PublishShareUriResult extends BaseData {
}
