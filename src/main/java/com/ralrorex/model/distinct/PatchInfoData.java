package com.ralrorex.model.distinct;

/**
 * The data of the patch-info response; nothing reads its fields.
 */
public class PatchInfoData {
}
