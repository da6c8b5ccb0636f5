/*
 * Case-insensitive tag searches over a DOM tree. findNodeByTag collects matching children. With
 * recursion set, it descends only into non-matching children, so descendants of a match are not
 * searched. findNodeFirstValueByTag returns the text of the first match in document order.
 */
package com.dortevex.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtil {
    public static List<Node> findNodeByTag(Node root, String _tag, boolean recursion) {

        if (_tag == null || root == null ) return null;
        NodeList nodes = root.getChildNodes();
        if (nodes == null) return null;
        List<Node> ret = new ArrayList<Node>();
        for (int n = 0; n < nodes.getLength(); n ++) {
            Node node = nodes.item(n);
            if (_tag.equalsIgnoreCase(node.getNodeName())) {
                ret.add(node);
            }else {
                if (recursion) {
                    ret.addAll(findNodeByTag(node, _tag, recursion));
                }
            }
        }

        return ret;
    }

    public static String findNodeFirstValueByTag(Node root, String _tag, boolean recursion) {

        if (_tag == null || root == null ) return null;

        List<Node> nodes = findNodeByTag(root, _tag, recursion);
        if (nodes == null || nodes.size() < 1){
            return null;
        }
        // getTextContent concatenates all descendant text of the node.
        return nodes.get(0).getTextContent();
    }
}
