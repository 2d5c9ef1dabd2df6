package cn.uc.paysdk.log.block;

/**
 * One sample of the main thread's stack.
 */
class BlockRecord {
    /**
     * Time of the sample; the unit is whatever the filling code stores.
     */
    long time;
    String stack;
}
