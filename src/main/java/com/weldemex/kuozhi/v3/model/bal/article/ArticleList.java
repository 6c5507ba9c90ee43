package com.weldemex.kuozhi.v3.model.bal.article;

/**
 * A page of articles (ArticleApi.getArticles' answer).
 */
public class ArticleList {
}
