/*
 * Registers the stand-ins of the backend router and of sign-in, and serves the files that the
 * file-service stand-in saved at /files/.
 */
package stub.backend;

import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
@Import({ RouterStub.class, SignInStub.class })
public class StubAutoConfiguration implements WebMvcConfigurer {

	@Value("${stub.file.dir}")
	private String fileDir;

	@Override
	public void addResourceHandlers(ResourceHandlerRegistry registry) {
		registry.addResourceHandler("/files/**").addResourceLocations("file:" + Paths.get(fileDir).toAbsolutePath() + "/");
	}
}
