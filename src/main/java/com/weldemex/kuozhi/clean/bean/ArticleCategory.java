package com.weldemex.kuozhi.clean.bean;

/**
 * An article category (ArticleApi.getArticleCategories' answer).
 */
public class ArticleCategory {
}
