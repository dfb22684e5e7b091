package com.velbetec.core.token;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.velbetec.core.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.stereotype.Controller;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration(classes = TokenTest.Web.class)
public class TokenTest {
    static int runs;

    @Configuration
    @EnableWebMvc
    @EnableAspectJAutoProxy
    @ComponentScan("com.velbetec.core.token")
    static class Web {
    }

    @Controller
    public static class Forms {
        @RequestMapping("/form") @ProduceToken
        public String form() { return "formView"; }
        @RequestMapping("/save") @ConsumeToken(error = "dup", param = "a")
        public String save() { runs++; return "ok"; }
        @RequestMapping("/json") @ResponseBody @ConsumeToken(error = "", param = {"a", "out=in"})
        public String json() { return "{}"; }
        @RequestMapping("/jsonMsg") @ResponseBody @ConsumeToken(error = "{\"msg\":\"dup\"}", param = {"a", "out=in"})
        public String jsonMsg() { return "{}"; }
        @RequestMapping("/list") @ConsumeToken(error = "redirect:/list", param = {"a", "out=in"})
        public String list() { return "ok"; }
        @RequestMapping("/order/{id}") @ConsumeToken(error = "redirect:/order/ID", templateParam = "ID={id}")
        public String order() { return "ok"; }
        @RequestMapping("/keep") @ConsumeToken(error = "dup", cleanToken = false)
        public String keep() { return "ok"; }
        @RequestMapping("/clean")
        public String clean() { TokenUtils.cleanToken(); return "ok"; }
    }

    @Autowired
    WebApplicationContext wac;
    MockMvc mvc;
    MockHttpSession session = new MockHttpSession();

    @Before
    public void setUp() {
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
    }

    private String token(MockHttpSession s) throws Exception {
        mvc.perform(get("/form").session(s)).andExpect(view().name("formView"));
        return (String) s.getAttribute(Constants.DEFAULT_USER_TOEKN);
    }

    @Test
    public void tokenPassesOnce() throws Exception {
        String token = token(session);
        assertTrue(token.matches("[0-9a-f]{32}"));
        mvc.perform(post("/save").session(session).param(Constants.DEFAULT_USER_TOEKN, token)).andExpect(view().name("ok"));
        assertNull(session.getAttribute(Constants.DEFAULT_USER_TOEKN));
        mvc.perform(post("/save").session(session).param(Constants.DEFAULT_USER_TOEKN, token).param("a", "1"))
                .andExpect(view().name("dup")).andExpect(request().attribute("a", "1"));
        mvc.perform(post("/save").session(session)).andExpect(view().name("dup"));
        mvc.perform(post("/save").session(new MockHttpSession())).andExpect(view().name("dup"));
        assertEquals(1, runs);
    }

    @Test
    public void repeatAnswersWithTheParams() throws Exception {
        mvc.perform(post("/json").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("a", "x\"y").param("in", "2"))
                .andExpect(content().string("{\"a\":\"x\\\"y\",\"out\":\"2\"}"));
        mvc.perform(post("/jsonMsg").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("a", "1").param("in", "2"))
                .andExpect(content().string("{\"msg\":\"dup\",\"a\":\"1\",\"out\":\"2\"}"));
        mvc.perform(post("/list").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("a", "a b&c").param("in", "2"))
                .andExpect(redirectedUrl("/list?a=a+b%26c&out=2"));
        mvc.perform(post("/order/42").session(session).param(Constants.DEFAULT_USER_TOEKN, "used")).andExpect(redirectedUrl("/order/42"));
    }

    @Test
    public void keptTokenPassesTwiceAndCleanTokenDropsIt() throws Exception {
        String token = token(session);
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/keep").session(session).param(Constants.DEFAULT_USER_TOEKN, token)).andExpect(view().name("ok"));
        }
        MockHttpSession other = new MockHttpSession();
        assertNotNull(token(other));
        assertEquals(token, session.getAttribute(Constants.DEFAULT_USER_TOEKN));
        mvc.perform(get("/clean").session(session));
        assertNull(session.getAttribute(Constants.DEFAULT_USER_TOEKN));
    }
}
