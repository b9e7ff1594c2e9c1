/*
 * Stand-in for comtel2000's VkProperties: the key of the node and document property that tells the
 * on-screen keyboard which layout a field wants.
 */
package org.comtel2000.keyboard.control;

public interface VkProperties {

    String VK_TYPE = "vkType";
}
