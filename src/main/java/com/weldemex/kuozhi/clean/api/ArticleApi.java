package com.weldemex.kuozhi.clean.api;

import com.weldemex.kuozhi.clean.bean.ArticleCategory;
import com.weldemex.kuozhi.v3.model.bal.article.Article;
import com.weldemex.kuozhi.v3.model.bal.article.ArticleList;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 资讯相关API
 */
public interface ArticleApi {
    /**
     * 资讯列表
     * @param categoryId 资讯分类Id
     * @param sort 排序
     * @param offset 资讯偏移
     * @param limit 每次加载资讯数量
     * */
    @GET("articles")
    Observable<ArticleList> getArticles(@Query("categoryId")int categoryId,
                                        @Query("sort")String sort,
                                        @Query("start")int offset,
                                        @Query("limit")int limit);


    /**
     * 获取资讯分类数据
     * @return 资讯分类列表
     * */
    @GET("article_categories")
    Observable<List<ArticleCategory>> getArticleCategories();

    /**
     * 获取资讯详情
     * */
    @GET("articles/{articleId}")
    Observable<Article> getArticle(@Path("articleId")int articleId);

}
