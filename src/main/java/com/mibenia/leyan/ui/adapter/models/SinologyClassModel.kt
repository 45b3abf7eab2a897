package com.mibenia.leyan.ui.adapter.models

import com.mibenia.leyan.model.RecommendCourseEntity

/**
 * A section of the course home page: a category and its recommended courses.
 */
data class SinologyClassModel(
    val categoryId: String = "",
    val categoryName: String = "",
    val courseList: List<RecommendCourseEntity> = listOf()
)
