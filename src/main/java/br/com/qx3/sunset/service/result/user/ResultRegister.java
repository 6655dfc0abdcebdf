/*
 * Adds no members to ResultParent; it only gives that contract a separate type name.
 */
package br.com.qx3.sunset.service.result.user;

import br.com.qx3.sunset.service.result.ResultParent;

public interface ResultRegister extends ResultParent {
}
