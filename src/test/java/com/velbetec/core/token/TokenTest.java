/*
 * Drives the duplicate-submission token through MockMvc. A handler marked @ProduceToken leaves a
 * fresh token in the session under Constants.DEFAULT_USER_TOEKN. A handler marked @ConsumeToken
 * runs only when the submitted parameter matches that session token; otherwise the error value is
 * used instead, as a view name, a JSON body or a redirect URL, carrying the request parameters the
 * annotation selects. The aspect that applies these annotations comes in through component
 * scanning and AspectJ auto-proxying. The static runs field counts real executions of save and is
 * reset before each test.
 */
package com.velbetec.core.token;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import com.velbetec.core.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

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
    /**
     * Static because it is incremented by the controller bean, not by this test instance.
     */
    static int runs;

    @Configuration
    @EnableWebMvc
    @EnableAspectJAutoProxy
    @ComponentScan("com.velbetec.core.token")
    static class Web {
    }

    @Controller
    public static class Forms {
        /**
         * After this handler, the token helper below reads the token it stored in the session.
         */
        @RequestMapping("/form") @ProduceToken
        public String form() { return "formView"; }
        /**
         * "dup" is the view name returned when the check fails; param "a" copies request parameter
         * a into a request attribute, as tokenPassesOnce checks.
         */
        @RequestMapping("/save") @ConsumeToken(error = "dup", param = "a")
        public String save() { runs++; return "ok"; }
        @RequestMapping("/json") @ResponseBody @ConsumeToken(error = "", param = {"a", "out=in"})
        public String json() { return "{}"; }
        /**
         * A JSON error message gets the selected parameters appended inside the same object.
         */
        @RequestMapping("/jsonMsg") @ResponseBody @ConsumeToken(error = "{\"msg\":\"dup\"}", param = {"a", "out=in"})
        public String jsonMsg() { return "{}"; }
        /**
         * A redirect error gets the selected parameters appended as a form-encoded query string,
         * with spaces as +.
         */
        @RequestMapping("/list") @ConsumeToken(error = "redirect:/list", param = {"a", "out=in"})
        public String list() { return "ok"; }
        /**
         * templateParam substitutes placeholders in the error URL: ID takes the path variable id,
         * and Q takes request parameter q, percent-encoded with spaces as %20.
         */
        @RequestMapping("/order/{id}") @ConsumeToken(error = "redirect:/order/ID?q=Q", templateParam = {"ID={id}", "Q=q"})
        public String order() { return "ok"; }
        /**
         * cleanToken = false leaves the token in the session after a successful check, so it can
         * pass again.
         */
        @RequestMapping("/keep") @ConsumeToken(error = "dup", cleanToken = false)
        public String keep() { return "ok"; }
        @RequestMapping("/clean")
        public String clean() { TokenUtils.cleanToken(); return "ok"; }
    }

    @Autowired
    WebApplicationContext wac;
    MockMvc mvc;
    /**
     * A fresh session per test method, because JUnit creates a new test instance for each one.
     */
    MockHttpSession session = new MockHttpSession();

    @Before
    public void setUp() {
        // Rebuilt per test from the shared context; runs is cleared so each test counts its own
        // saves.
        mvc = MockMvcBuilders.webAppContextSetup(wac).build();
        runs = 0;
    }

    private String token(MockHttpSession s) throws Exception {
        mvc.perform(get("/form").session(s)).andExpect(view().name("formView"));
        return (String) s.getAttribute(Constants.DEFAULT_USER_TOEKN);
    }

    @Test
    public void tokenPassesOnce() throws Exception {
        String token = token(session);
        // Expected form: 32 lowercase hex characters.
        assertTrue(token.matches("[0-9a-f]{32}"));
        mvc.perform(post("/save").session(session).param(Constants.DEFAULT_USER_TOEKN, token)).andExpect(view().name("ok"));
        // By default, a successful check removes the token from the session.
        assertNull(session.getAttribute(Constants.DEFAULT_USER_TOEKN));
        // Replaying the same token after removal is rejected, and parameter a is still copied to
        // the request.
        mvc.perform(post("/save").session(session).param(Constants.DEFAULT_USER_TOEKN, token).param("a", "1"))
                .andExpect(view().name("dup")).andExpect(request().attribute("a", "1"));
        // A missing token parameter and a session without a token both count as duplicates, so
        // save ran exactly once.
        mvc.perform(post("/save").session(session)).andExpect(view().name("dup"));
        mvc.perform(post("/save").session(new MockHttpSession())).andExpect(view().name("dup"));
        assertEquals(1, runs);
    }

    @Test
    public void repeatAnswersWithTheParams() throws Exception {
        // "used" is never in the session, so each call takes the error path; the quote inside a is
        // escaped in the JSON output.
        mvc.perform(post("/json").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("a", "x\"y").param("in", "2"))
                .andExpect(content().string("{\"a\":\"x\\\"y\",\"out\":\"2\"}"));
        mvc.perform(post("/jsonMsg").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("a", "1").param("in", "2"))
                .andExpect(content().string("{\"msg\":\"dup\",\"a\":\"1\",\"out\":\"2\"}"));
        // Traced: a = "a b&c" becomes a=a+b%26c, and in = 2 is renamed to out=2.
        mvc.perform(post("/list").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("a", "a b&c").param("in", "2"))
                .andExpect(redirectedUrl("/list?a=a+b%26c&out=2"));
        // Path value 42 replaces ID, and q = "a b&c" replaces Q as a%20b%26c.
        mvc.perform(post("/order/42").session(session).param(Constants.DEFAULT_USER_TOEKN, "used").param("q", "a b&c"))
                .andExpect(redirectedUrl("/order/42?q=a%20b%26c"));
    }

    @Test
    public void oneTokenSubmittedTwiceAtOncePassesOnce() throws Exception {
        // Counting down to two makes each request's token read block until both have read, so both
        // see "t" before either consumes it; the expected single "ok" therefore requires the check
        // and the removal to act as one step.
        final CountDownLatch bothRead = new CountDownLatch(2);
        final MockHttpSession shared = new MockHttpSession() {
            @Override
            public Object getAttribute(String name) {
                Object value = super.getAttribute(name);
                if (Constants.DEFAULT_USER_TOEKN.equals(name)) {
                    // Each submit waits, a second at most, until the other has read the token too.
                    bothRead.countDown();
                    try {
                        bothRead.await(1, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
                return value;
            }
        };
        // Seeded directly rather than through /form, with the same value both requests submit.
        shared.setAttribute(Constants.DEFAULT_USER_TOEKN, "t");
        Callable<String> submit = () -> mvc.perform(post("/save").session(shared).param(Constants.DEFAULT_USER_TOEKN, "t"))
                .andReturn().getModelAndView().getViewName();
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<String> views = new ArrayList<String>();
        for (Future<String> view : pool.invokeAll(Arrays.asList(submit, submit))) {
            views.add(view.get());
        }
        pool.shutdown();
        // Sorting makes the assertion independent of which thread wins.
        Collections.sort(views);
        assertEquals(Arrays.asList("dup", "ok"), views);
    }

    @Test
    public void keptTokenPassesTwiceAndCleanTokenDropsIt() throws Exception {
        String token = token(session);
        // With cleanToken = false, the same token passes twice.
        for (int i = 0; i < 2; i++) {
            mvc.perform(post("/keep").session(session).param(Constants.DEFAULT_USER_TOEKN, token)).andExpect(view().name("ok"));
        }
        MockHttpSession other = new MockHttpSession();
        // Producing a token for another session must leave this session's token unchanged.
        assertNotNull(token(other));
        assertEquals(token, session.getAttribute(Constants.DEFAULT_USER_TOEKN));
        mvc.perform(get("/clean").session(session));
        assertNull(session.getAttribute(Constants.DEFAULT_USER_TOEKN));
    }
}
