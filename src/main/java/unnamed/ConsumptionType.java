package unnamed;

/**
 * a list of possible consumption causes (other than applications and users)
 * 
 */
public enum ConsumptionType {
    /**
     * Each AppConsumption carries one of these as its type.
     */
    IDLE, CELL, PHONE, WIFI, BLUETOOTH, SCREEN, APP, USER
}
