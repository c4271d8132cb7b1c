/*
 * Holds four key values that are set one by one and then advanced together by incrementAutoKey.
 */
package dto;

public class DtoAutoKeys {
    // the four OUT values of GET_AUTO_KEYS, in that order
    private long accounts1;
    private long customers1;
    private long contactDetailsId;
    private long contactAddressId;

    /**
     * Advances all four keys by one. Each key keeps its own offset from the others, so keys of 1
     * and 11 become 2 and 12.
     */
    public void incrementAutoKey() {
        accounts1++;
        customers1++;
        contactDetailsId++;
        contactAddressId++;
    }

    public long getAccounts1() {
        return accounts1;
    }

    public void setAccounts1(long accounts1) {
        this.accounts1 = accounts1;
    }

    public long getCustomers1() {
        return customers1;
    }

    public void setCustomers1(long customers1) {
        this.customers1 = customers1;
    }

    public long getContactDetailsId() {
        return contactDetailsId;
    }

    public void setContactDetailsId(long contactDetailsId) {
        this.contactDetailsId = contactDetailsId;
    }

    public long getContactAddressId() {
        return contactAddressId;
    }

    public void setContactAddressId(long contactAddressId) {
        this.contactAddressId = contactAddressId;
    }
}
