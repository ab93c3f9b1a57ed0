/*
 * Response result whose content is a list of HomeBargainBean entries, read and replaced through
 * getContent and setContent.
 */
package com.fenvato.app.bean;

import com.fenvato.utilities.base.BasicResult;

import java.util.List;

public class HomeBargainListBean extends BasicResult{

	private List<HomeBargainBean> content;

	public List<HomeBargainBean> getContent() {
		return content;
	}

	public void setContent(List<HomeBargainBean> content) {
		this.content = content;
	}
	
	
}
