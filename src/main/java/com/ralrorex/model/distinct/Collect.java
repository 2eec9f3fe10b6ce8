/*
 * Maps one collected item from JSON through Gson: a type string plus an article, a question or an
 * answer object, each read from its own JSON key.
 */
package com.ralrorex.model.distinct;

import com.google.gson.annotations.SerializedName;

/**
 * 收藏
 */

public class Collect
{
    @SerializedName("type")
    private String type;
    /**
     * Gson fills article from either "articleInfo" or "ysArticleInfo", and writes it back under
     * "articleInfo". If both keys appear in the input, the later one wins.
     */
    @SerializedName(value = "articleInfo", alternate = "ysArticleInfo")
    private NewArticle article;
    @SerializedName("questionInfo")
    private NewQuestion question;
    @SerializedName("answerInfo")
    private NewAnswer answer;

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public NewArticle getArticle()
    {
        return article;
    }

    public void setArticle(NewArticle article)
    {
        this.article = article;
    }

    public NewQuestion getQuestion()
    {
        return question;
    }

    public void setQuestion(NewQuestion question)
    {
        this.question = question;
    }

    public NewAnswer getAnswer()
    {
        return answer;
    }

    public void setAnswer(NewAnswer answer)
    {
        this.answer = answer;
    }
}
