/*
 * Sends file channel saves, page queries and deletes to the router through HtmlIBaseService, each
 * under its own api code.
 */
package cn.com.qj.bff.service.fm;

import cn.com.qj.bff.common.send.HtmlIBaseService;
import cn.com.qj.bff.common.send.PostParamMap;
import cn.com.qj.bff.domain.fm.FmFchannelDomainBean;
import cn.com.qj.bff.domain.fm.FmFchannelReDomainBean;

import com.yqbsoft.laser.service.suppercore.transformer.SupQueryResult;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The file channel records of the file service.
 */
@Service
public class FchannelService {

	@Autowired
	private HtmlIBaseService htmlIBaseService;

	public String saveFchannel(FmFchannelDomainBean fmFchannelDomainBean) {
		PostParamMap<String, Object> pmap = new PostParamMap<>("fm.fchannel.saveFchannel");
		// The whole bean goes as one JSON text parameter, and the router's JSON answer comes back
		// unparsed.
		pmap.putParamToJson("fmFchannelDomainBean", fmFchannelDomainBean);
		return htmlIBaseService.sendMesReJson(pmap);
	}

	public SupQueryResult<FmFchannelReDomainBean> queryFchannelPage(Map<String, Object> map) {
		PostParamMap<String, Object> pmap = new PostParamMap<>("fm.fchannel.queryFchannelPage");
		pmap.putParamToJson("map", map);
		// Page rows are rebound as FmFchannelReDomainBean; a null answer gives null.
		return htmlIBaseService.sendReQueryResult(pmap, FmFchannelReDomainBean.class);
	}

	public String deleteFchannel(Integer fchannelId) {
		PostParamMap<String, Object> pmap = new PostParamMap<>("fm.fchannel.deleteFchannel");
		// Put as is, not as JSON. sendMesReJson sends its String.valueOf text, or null for a null
		// id.
		pmap.put("fchannelId", fchannelId);
		return htmlIBaseService.sendMesReJson(pmap);
	}
}
