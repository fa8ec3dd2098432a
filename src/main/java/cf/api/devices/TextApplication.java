/*
 * Type that Text.addApplication accepts; adds no methods to CyberApplication.
 */
package cf.api.devices;

import cf.api.CyberApplication;

public interface TextApplication extends CyberApplication {

}
