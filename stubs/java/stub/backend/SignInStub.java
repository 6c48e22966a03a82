/*
 * Stand-in for the sign-in service: POST /login puts a UserSession built from its parameters
 * (userCode, userPcode, tenantCode) into the HTTP session, where the controllers look for it.
 */
package stub.backend;

import cn.com.qj.bff.core.auth.UserSession;
import cn.com.qj.bff.springmvc.SpringmvcController;

import javax.servlet.http.HttpSession;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SignInStub {

	@PostMapping("/login")
	public UserSession login(HttpSession session, UserSession userSession) {
		session.setAttribute(SpringmvcController.USER_SESSION, userSession);
		return userSession;
	}
}
