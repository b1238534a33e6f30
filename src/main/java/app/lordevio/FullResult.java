/*
 * Pairs a ProductInfo with a VerifyResult as a value whose equals and hashCode use both parts.
 */
package app.lordevio;

import java.util.Objects;

public final class FullResult {

    private final ProductInfo info;

    private final VerifyResult result;


    public FullResult(ProductInfo info, VerifyResult result) {

        super();
        this.info = info;
        this.result = result;
    }


    public final ProductInfo getInfo() {
        return this.info;
    }


    public final VerifyResult getResult() {
        return this.result;
    }


    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        } else if (!(other instanceof FullResult)) {
            return false;
        }

        FullResult that = (FullResult)other;
        // ProductInfo declares no equals, so unless a subclass adds one, two results match only
        // when they hold the same ProductInfo instance.
        if (!Objects.equals(this.info, that.info)) {
            return false;
        } else {
            return this.result == that.result;
        }
    }


    @Override
    public int hashCode() {

        // Both info and result must be non-null for hashing.
        int infoHash = this.info.hashCode();
        return infoHash * 31 + this.result.hashCode();
    }


    @Override
    public String toString() {
        return "FullResult(info=" + this.info + ", result=" + this.result + ")";
    }
}
