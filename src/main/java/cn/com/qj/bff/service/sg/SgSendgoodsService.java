/*
 * Queries a page of dispatch goods lines from the router through HtmlIBaseService.
 */
package cn.com.qj.bff.service.sg;

import cn.com.qj.bff.common.send.HtmlIBaseService;
import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.domain.sg.SgSendgoodsGoodsReDomain;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The goods lines of the dispatch records.
 */
@Service
public class SgSendgoodsService {

	@Autowired
	private HtmlIBaseService htmlIBaseService;

	public SupQueryResult<SgSendgoodsGoodsReDomain> querySendgoodsGoodsPage(Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<>("sg.sendgoods.querySendgoodsGoodsPage");
		// Filters go as one JSON text under map. The answer's rows are rebound as
		// SgSendgoodsGoodsReDomain, and a null answer gives null.
		pmap.putParamToJson("map", map);
		return htmlIBaseService.sendReQueryResult(pmap, SgSendgoodsGoodsReDomain.class);
	}
}
