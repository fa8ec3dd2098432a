/*
 * Declares no methods beyond CyberApplication; a type tag for applications.
 */
package cf.api.devices;

import cf.api.CyberApplication;

public interface PowerpackApplication extends CyberApplication {

}
