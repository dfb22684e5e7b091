/*
 * Lazily builds and holds one Tuscany SCA node shared by the whole JVM, loaded from a contribution
 * jar and a composite file found relative to a base directory two levels above the classpath root.
 * getIntance creates the singleton and computes that base path. setJar and setComposite must be
 * called before the first getService, which starts the node under the class lock. All fields are
 * static, so every caller shares the same node, path and settings, and a later setter call
 * overwrites them for everyone.
 */
package com.velbetec.core.sca;

import org.apache.commons.lang3.StringUtils;
import org.apache.tuscany.sca.node.Contribution;
import org.apache.tuscany.sca.node.Node;
import org.apache.tuscany.sca.node.NodeFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * @functional<p>Tuscany单例Node</p>
 */
public class ScaNode {
    //单例对象
    private static ScaNode instance = null;
    //Node
    private static Node node = null;
    //当前路径
    private static String filePath = null;
    //用于记录日志
    private static Logger logger = LoggerFactory.getLogger(ScaNode.class);
    //贡献包相对路径
    private static String jar;
    //composite文件相对路径
    private static String composite;

    private ScaNode() {
    }

    /**
     * 获得单例对象.
     * 
     * @return
     */
    public static synchronized ScaNode getIntance() {
        if (instance == null) {
            // Example: a root of "/app/WEB-INF/classes/" loses its trailing slash, then two
            // trailing segments, leaving "/app", which becomes "file:/app".
            filePath = ScaNode.class.getResource("/").getPath();
            if (StringUtils.endsWith(filePath, "/")) {
                filePath = StringUtils.removeEnd(filePath, "/");
            }
            filePath = StringUtils.substringBeforeLast(filePath, "/");
            filePath = StringUtils.substringBeforeLast(filePath, "/");

            filePath = "file:" + filePath;
            logger.info("filePath : " + filePath);
            //初始化
            instance = new ScaNode();

            // The node starts on the first getService call, after setJar and setComposite.
        }
        return instance;
    }

    /**
     * 初始化方法.
     */
    private void init() {
        // When either value is blank the node stays null, so each later getService call tries init
        // again and logs the error again.
        if (StringUtils.isNotBlank(jar) && StringUtils.isNotBlank(composite)) {
            // filePath has no trailing slash, so jar and composite need a leading "/", as in
            // "/lib/x.jar" giving "file:/app/lib/x.jar".
            final Contribution c = new Contribution("remote", this.filePath + jar);
            final NodeFactory factory = NodeFactory.newInstance();
            node = factory.createNode(this.filePath + composite, c);
            node.start();
            logger.info("node start................");
        } else {
            logger.error("composite or jar value is empty.");
        }
    }

    /**
     * 释放Node的方法
     */
    public void stop() {
        if (node != null) {
            node.stop();
        }
    }

    
    /**
     * Starts the node on first use; returns null while jar or composite is blank.
     */
    public <T> T getService(final Class<T> clazz, final String serviceName) {
        T client = null;
        // Locks the same class monitor as the static synchronized getIntance, so only one thread
        // can run init at a time.
        synchronized (ScaNode.class) {
            if (node == null) {
                init();
            }
        }
        if (node != null) {
            client = node.getService(clazz, serviceName);
        }
        return client;
    }

    public void setJar(final String jarVal) {
        jar = jarVal;
    }

    public void setComposite(final String compositeVal) {
        composite = compositeVal;
    }
}
