/*
 * Contains two tests. The first starts a Tuscany node, stores it in a mock servlet context that a
 * refreshed Spring web context wraps, and checks that ScaUtils.getService resolves the component
 * through that node without creating the ScaNode singleton. After the attribute is removed, the
 * same lookup is expected to fall back to a configured ScaNode. The second test checks that
 * PostInitializeProcessor calls @PostInitialize methods in ascending order, including on beans
 * wrapped by CGLIB and JDK proxies, and records the calls in the shared static list.
 */
package com.velbetec.core.sca;

import static org.junit.Assert.*;

import com.velbetec.core.spring.ApplicationContextSpring;
import com.velbetec.core.spring.postInit.PostInitialize;
import com.velbetec.core.spring.postInit.PostInitializeProcessor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.tuscany.sca.node.Contribution;
import org.apache.tuscany.sca.node.Node;
import org.apache.tuscany.sca.node.NodeFactory;
import org.junit.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.mock.web.MockServletContext;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.web.context.support.GenericWebApplicationContext;

public class ScaTest {
    /**
     * Servlet context attribute under which the web node is stored and where ScaUtils is expected
     * to look first.
     */
    static final String NODE = "filter:tuscany:org.apache.tuscany.sca.node.Node";
    /**
     * Only postInitializeMethodsRunInOrder appends to this, so it holds exactly four entries if
     * that test runs once in the JVM.
     */
    static final List<String> calls = new ArrayList<String>();

    @Test
    public void servicesComeFromTheServletContextNodeOrScaNode() throws Exception {
        // URI of the working directory, which ends with a slash, so the composite and contribution
        // paths resolve under target/test-classes of the project root.
        String base = new java.io.File("").getAbsoluteFile().toURI().toString();
        Node webNode = NodeFactory.newInstance().createNode(base + "target/test-classes/sca/hello.composite",
                new Contribution("web", base + "target/test-classes/"));
        webNode.start();
        MockServletContext servletContext = new MockServletContext();
        servletContext.setAttribute(NODE, webNode);
        GenericWebApplicationContext wac = new GenericWebApplicationContext(servletContext);
        // The test relies on a refreshed context that holds ApplicationContextSpring so that
        // ScaUtils can reach the servlet context and its node.
        wac.registerBeanDefinition("context", new RootBeanDefinition(ApplicationContextSpring.class));
        wac.refresh();
        assertEquals("Hello web", ScaUtils.getService("HelloComponent", Hello.class).hello("web"));
        // The lookup through the servlet-context node must not have created the ScaNode singleton
        // as a side effect.
        assertNull(ReflectionTestUtils.getField(ScaNode.class, "instance"));

        ScaNode node = ScaNode.getIntance();
        node.setJar("/target/test-classes/");
        node.setComposite("/target/test-classes/sca/hello.composite");
        // Without the attribute, ScaUtils has to fall back to the ScaNode singleton configured
        // above.
        servletContext.removeAttribute(NODE);
        assertEquals("Hello sca", ScaUtils.getService("HelloComponent", Hello.class).hello("sca"));
        assertEquals("Hello a", node.getService(Hello.class, "HelloComponent").hello("a"));
        node.stop();
        webNode.stop();
        wac.close();
    }

    public static class First {
        /**
         * Order 2 runs after Second's order 1, even though First is declared first.
         */
        @PostInitialize(order = 2)
        public void init() { calls.add("first"); }
    }

    public static class Second {
        @PostInitialize(order = 1)
        public void init() { calls.add("second"); }
    }

    /**
     * The annotated method is run, which is on Runnable, so it is reachable through the JDK proxy.
     */
    public static class Third implements Runnable {
        @PostInitialize(order = 3)
        public void run() { calls.add("third"); }
    }

    /**
     * prepare is not on Runnable, so the JDK proxy does not expose it; the test still expects it
     * to run, so the processor has to reach the target's method.
     */
    public static class Fourth implements Runnable {
        public void run() { }
        @PostInitialize(order = 4)
        public void prepare() { calls.add("fourth"); }
    }

    /**
     * first is a plain bean; second is forced to a CGLIB class proxy; third and fourth get JDK
     * interface proxies because their targets implement Runnable and ProxyFactory proxies
     * interfaces by default.
     */
    static class Config {
        @Bean First first() { return new First(); }
        @Bean Object second() {
            ProxyFactory proxy = new ProxyFactory(new Second());
            proxy.setProxyTargetClass(true);
            return proxy.getProxy();
        }
        @Bean Object third() { return new ProxyFactory(new Third()).getProxy(); }
        @Bean Object fourth() { return new ProxyFactory(new Fourth()).getProxy(); }
    }

    @Test
    public void postInitializeMethodsRunInOrder() {
        // The processor is registered as a component class next to the configuration, so it
        // handles every bean in the context.
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(Config.class, PostInitializeProcessor.class);
        assertTrue(AopUtils.isCglibProxy(ctx.getBean("second")));
        assertTrue(AopUtils.isJdkDynamicProxy(ctx.getBean("third")));
        assertTrue(AopUtils.isJdkDynamicProxy(ctx.getBean("fourth")));
        // Ascending order 1, 2, 3, 4 maps to second, first, third, fourth.
        assertEquals(Arrays.asList("second", "first", "third", "fourth"), calls);
        ctx.close();
    }
}
