/*
 * Holds a top entry: a type string, an isOfficial byte and three optional payloads (question,
 * article, answer). Unlike TopicDataItem, it is not Parcelable and has no id logic.
 */
package com.ralrorex.model.distinct;

public class TopicTopItem{
	private String type;
	/**
	 * Kept as a raw byte, not a boolean; the accessors pass it through unchanged, so callers
	 * decide what a nonzero value means.
	 */
	private byte isOfficial;
	private NewQuestion questionInfo;
	private NewArticle articleInfo;
	private NewAnswer answerInfo;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public byte getIsOfficial() {
		return isOfficial;
	}
	public void setIsOfficial(byte isOfficial) {
		this.isOfficial = isOfficial;
	}
	public NewQuestion getQuestionInfo() {
		return questionInfo;
	}
	public void setQuestionInfo(NewQuestion questionInfo) {
		this.questionInfo = questionInfo;
	}
	public NewArticle getArticleInfo() {
		return articleInfo;
	}
	public void setArticleInfo(NewArticle articleInfo) {
		this.articleInfo = articleInfo;
	}
	public NewAnswer getAnswerInfo() {
		return answerInfo;
	}
	public void setAnswerInfo(NewAnswer answerInfo) {
		this.answerInfo = answerInfo;
	}
}
