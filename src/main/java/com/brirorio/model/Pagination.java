/*
 * Holds paging figures from a JSON response, filled by Gson through the @SerializedName keys;
 * ResponseData carries one instance in its pagination field.
 */
package com.brirorio.model;

import com.google.gson.annotations.SerializedName;

public class Pagination {

	@SerializedName("total_genre")
	private int totalGenre;

	/**
	 * Read from the JSON key per_sec, not a key matching the field name; page sizes and the page
	 * number are kept as strings and must be parsed before doing arithmetic with them.
	 */
	@SerializedName("per_sec")
	private String perSection;

	@SerializedName("per_page")
	private String perPage;

	@SerializedName("per_page_record")
	private String perPageRecord;

	@SerializedName("page_no")
	private String pageNo;

	/**
	 * Declared int, so the total_search_count value has to be numeric for Gson to fill it;
	 * ReviewResponseData maps the same key into a String field of its own.
	 */
	@SerializedName("total_search_count")
	private int totalSearchCount;

	public int getTotalGenre() {
		return totalGenre;
	}

	public void setTotalGenre(int totalGenre) {
		this.totalGenre = totalGenre;
	}

	public String getPerSection() {
		return perSection;
	}

	public void setPerSection(String perSection) {
		this.perSection = perSection;
	}

	public String getPerPage() {
		return perPage;
	}

	public void setPerPage(String perPage) {
		this.perPage = perPage;
	}

	public String getPerPageRecord() {
		return perPageRecord;
	}

	public void setPerPageRecord(String perPageRecord) {
		this.perPageRecord = perPageRecord;
	}

	public String getPageNo() {
		return pageNo;
	}

	public void setPageNo(String pageNo) {
		this.pageNo = pageNo;
	}

	public int getTotalSearchCount() {
		return totalSearchCount;
	}

	public void setTotalSearchCount(int totalCount) {
		this.totalSearchCount = totalCount;
	}

}
