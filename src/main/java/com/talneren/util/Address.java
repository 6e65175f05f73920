/*
 * Builds the server URLs the app requests. Fixed endpoints are string constants. The rest are
 * static methods that append query parameters to base(), writing int values as digits and passing
 * string values through enc. The course list variants all start from getAll and add their extra
 * parameters after its page parameter.
 */
package com.talneren.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Server addresses. The host comes from the system property dgjrexam.server
 * (default http://127.0.0.1:8080): the fields read it when the class loads, the methods on every call.
 */
public class Address {

	public static final String IMAGE_NET = base() + "/img/";
	public static final String SHARD = base() + "/share/question?id=";
	public static final String BASE_IMAGER_URL = base() + "/app/banner";
	public static final String COURSE_RECOMMEND = base() + "/app/course/recommend";
	public static final String ALL_COURSE_URL = base() + "/app/subjects";
	public static final String SLIDING_ZHUANYE_URL = base() + "/app/professions";
	public static final String ZHUCE_URL = base() + "/app/register";
	public static final String UPDATA_URL = base() + "/app/update";
	public static final String SUBMIT_PAPERS = base() + "/app/paper/submit";

	/**
	 * Set the property before Address is first used; otherwise the constants keep the default host
	 * while the methods switch to the new one.
	 */
	private static String base() {
		return System.getProperty("dgjrexam.server", "http://127.0.0.1:8080");
	}

	private static String enc(String s) {
		try {
			// A null value becomes the empty string. Encoding is form style, so a b&c becomes
			// a+b%26c.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			return "";
		}
	}

	// the name and password go in the POST body (Activity_Login)
	public static String getLoginUrl() {
		return base() + "/app/login";
	}

	public static String getBackUrl(int userId, String content) {
		// content is encoded, so free text with spaces or & stays a single parameter.
		return base() + "/app/feedback?userId=" + userId + "&content=" + enc(content);
	}

	/**
	 * Each string is encoded, so a value such as a b is sent as a+b.
	 */
	public static String getUpDataUrl(int userId, String phoneType, String phoneBrand, int state, String screenSize) {
		return base() + "/app/upData?userId=" + userId + "&phoneType=" + enc(phoneType) + "&phoneBrand="
				+ enc(phoneBrand) + "&state=" + state + "&screenSize=" + enc(screenSize);
	}

	public static String getAll(int page) {
		// This is the base for the course list URLs. The helpers below append with &, so they rely
		// on this query already holding ?page=.
		return base() + "/app/course/list?page=" + page;
	}

	public static String getAll_CourseString(int page) {
		// Gives the same URL as getAll.
		return getAll(page);
	}

	public static String getSeach_Course(String keyword, int page) {
		// For example, keyword java on page 2 gives base + /app/course/list?page=2&keyword=java.
		return getAll(page) + "&keyword=" + enc(keyword);
	}

	public static String getHot_UrlString(int page, String order) {
		return getAll(page) + "&order=" + enc(order);
	}

	public static String getHot_FREE_UrlString(int page, String order) {
		// Puts free=1 ahead of order, so page 1 with order hot gives ...?page=1&free=1&order=hot.
		return getAll(page) + "&free=1&order=" + enc(order);
	}

	public static String getCourseIdUrl(int page, int subjectId) {
		return getAll(page) + "&subjectId=" + subjectId;
	}

	public static String getCourse(int courseId, int userId) {
		return base() + "/app/course/detail?courseId=" + courseId + "&userId=" + userId;
	}

	public static String getMyCourseUrl(int userId) {
		return base() + "/app/user/courses?userId=" + userId;
	}

	public static String getJiXuJiaoYuUrl(int userId) {
		return base() + "/app/user/education?userId=" + userId;
	}

	public static String getMyCollectUrl(int userId, int page) {
		return base() + "/app/user/favcourses?userId=" + userId + "&page=" + page;
	}

	public static String delete_collte_course(String ids) {
		// ids is encoded as one value, so a list 3,5 is sent as 3%2C5.
		return base() + "/app/user/favcourses/delete?ids=" + enc(ids);
	}

	public static String getPlayRecordUrl(int userId, int page) {
		return base() + "/app/user/playrecords?userId=" + userId + "&page=" + page;
	}

	public static String delete_played(String ids) {
		return base() + "/app/user/playrecords/delete?ids=" + enc(ids);
	}

	public static String gethangUrl(int page) {
		return base() + "/app/article/list?page=" + page;
	}

	public static String getHangQingUrl(int articleId) {
		return base() + "/app/article/detail?id=" + articleId;
	}

	public static String getTestCentreUrl(int cusId, int subId) {
		return base() + "/app/exam/points?cusId=" + cusId + "&subId=" + subId;
	}

	public static String getExercise(int num, int cusId, int subId, String pointIds) {
		// pointIds is encoded as one value, so any separators inside it are percent-encoded.
		return base() + "/app/exam/questions?num=" + num + "&cusId=" + cusId + "&subId=" + subId
				+ "&pointIds=" + enc(pointIds);
	}

	public static String getTestCollectUrl(int cusId, int qstId, int subjectId) {
		// subjectId is sent under the name subId.
		return base() + "/app/exam/favorite/add?cusId=" + cusId + "&qstId=" + qstId + "&subId=" + subjectId;
	}

	public static String getCancelCollectUrl(int cusId, int qstId) {
		return base() + "/app/exam/favorite/remove?cusId=" + cusId + "&qstId=" + qstId;
	}

	public static String getProgret_Url(String recordId, int cusId, int subId) {
		// recordId is a String and is encoded, unlike the int parameters beside it.
		return base() + "/app/exam/report?id=" + enc(recordId) + "&cusId=" + cusId + "&subId=" + subId;
	}

	public static String getLookParserUrl(String recordId, int cusId, int subId) {
		return base() + "/app/exam/record?id=" + enc(recordId) + "&cusId=" + cusId + "&subId=" + subId;
	}

	public static String getCuoTi_UrlString(String qstId, int cusId) {
		return base() + "/app/exam/question?qstId=" + enc(qstId) + "&cusId=" + cusId;
	}

	public static String getError_jiLu_Url(int userId, int subId, int page) {
		// userId is sent under the cusId parameter name, as in the other history, favourite-list
		// and note URLs below.
		return base() + "/app/exam/wrong?cusId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getCalearError(int userId, int subId) {
		return base() + "/app/exam/wrong/clear?cusId=" + userId + "&subId=" + subId;
	}

	public static String getRemoveError(String ids) {
		return base() + "/app/exam/wrong/remove?ids=" + enc(ids);
	}

	public static String getLianXi_LiShi_Url(int userId, int subId, int page) {
		return base() + "/app/exam/history?cusId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getXiTi_Collect_Url(int userId, int subId, int page) {
		return base() + "/app/exam/favorite/list?cusId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getXiTi_Biji_Url(int userId, int subId, int page) {
		return base() + "/app/exam/notes?cusId=" + userId + "&subId=" + subId + "&page=" + page;
	}
}
