package com.ralrorex.model.distinct;

/**
 * One voter of a vote (VoterListData); nothing reads its fields.
 */
public class VoterListDataItem {
}
