package cf.app.cfchat;

import java.io.Serializable;

/**
 * The part of a chat message a tag refers to, from _iLb (inclusive) to _iUb (exclusive).
 */
public class StringRange implements Serializable {
    private static final long serialVersionUID = 1L;

    public int _iLb;
    public int _iUb;

    public StringRange(int iLb_, int iUb_) {
        _iLb = iLb_;
        _iUb = iUb_;
    }

    public int getLowerBound() {
        return _iLb;
    }

    public int getUpperBound() {
        return _iUb;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StringRange))
            return false;
        StringRange r = (StringRange) o;
        return r._iLb == _iLb && r._iUb == _iUb;
    }

    @Override
    public int hashCode() {
        return 31 * _iLb + _iUb;
    }
}
