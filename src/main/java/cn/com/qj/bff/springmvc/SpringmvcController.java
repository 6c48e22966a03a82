package cn.com.qj.bff.springmvc;

import cn.com.qj.bff.common.send.HtmlIBaseService;
import cn.com.qj.bff.core.auth.UserSession;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Base of the controllers: the log, the backend service, and the signed-in user of a request.
 */
public abstract class SpringmvcController {

	/** The session attribute that holds the signed-in UserSession. */
	public static final String USER_SESSION = "userSession";

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	protected HtmlIBaseService htmlIBaseService;

	/** The UserSession held in the request's HTTP session, or null when nobody is signed in. */
	protected UserSession getUserSession(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		// The cast throws ClassCastException if the attribute holds anything other than a
		// UserSession.
		return null == session ? null : (UserSession) session.getAttribute(USER_SESSION);
	}

	/** The tenant of the signed-in user, or null. */
	protected String getTenantCode(HttpServletRequest request) {
		UserSession userSession = getUserSession(request);
		return null == userSession ? null : userSession.getTenantCode();
	}

	/** Puts page 1 and 10 rows into map where they are absent. */
	protected void makeDefPage(Map<String, Object> map) {
		// A null map is left alone.
		if (null == map) {
			return;
		}
		// putIfAbsent also replaces a value that is null, so a null page becomes 1; a page of "3"
		// stays the string "3".
		map.putIfAbsent("page", 1);
		map.putIfAbsent("rows", 10);
	}
}
