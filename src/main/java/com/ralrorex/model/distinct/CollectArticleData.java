/*
 * Holds a list of NewArticle objects with slipdownAnchor and slipupAnchor strings, all three null
 * until set. slipupAnchor is declared at the end of the class, and nothing here is parcelled.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class CollectArticleData
{

    private String slipdownAnchor;
    private ArrayList<NewArticle> articleList;

    public String getSlipdownAnchor()
    {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor)
    {
        this.slipdownAnchor = slipdownAnchor;
    }

    public ArrayList<NewArticle> getArticleList()
    {
        return articleList;
    }

    public void setArticleList(ArrayList<NewArticle> articleList)
    {
        this.articleList = articleList;
    }

    public String getSlipupAnchor()
    {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor)
    {
        this.slipupAnchor = slipupAnchor;
    }

    private String slipupAnchor;

}
