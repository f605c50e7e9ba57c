package br.ime.usp.classfile;

import br.ime.usp.classfile.constants.ConstantClass;
import br.ime.usp.classfile.constants.ConstantDouble;
import br.ime.usp.classfile.constants.ConstantField;
import br.ime.usp.classfile.constants.ConstantFloat;
import br.ime.usp.classfile.constants.ConstantInteger;
import br.ime.usp.classfile.constants.ConstantInterfaceMethod;
import br.ime.usp.classfile.constants.ConstantLong;
import br.ime.usp.classfile.constants.ConstantMethod;
import br.ime.usp.classfile.constants.ConstantNameAndType;
import br.ime.usp.classfile.constants.ConstantString;
import br.ime.usp.classfile.constants.ConstantUtf8;

import java.io.DataInput;
import java.io.IOException;

/**
 * A class used to read a constant from a data stream.
 */
public class ConstantFactory {

    // private constructor to avoid instantiating this class
    private ConstantFactory() {}

    /**
     * Reads a constant from the given {@code DataInput}.
     * @param input
     *          the data input stream used to read the data.
     * @return
     *          a new {@code Constant} that contains the data read from the given
     *          {@code DataInput}.
     * @throws IOException
     *          if some problem occurs when trying to read the stream.
     * @throws InvalidClassFileException
     *          if the tag read isn't valid.
     */
    public static Constant readConstant (DataInput input)
        throws IOException, InvalidClassFileException
    {
        // Read the constant "tag"  1 bytes
        // in order to decide the type of the constant
        int tag = input.readByte();

            // tag
            switch(tag) {
                // There is no case 2, so that tag goes to default along with every value above 12.
                case 1:  return new ConstantUtf8   (input); // string
                case 3:  return new ConstantInteger(input); // integer
                case 4:  return new ConstantFloat  (input); // float
                // Long and double occupy two pool slots; ConstantTable adds the second, empty slot
                // when they are added.
                case 5:  return new ConstantLong   (input); // long
                case 6:  return new ConstantDouble (input); // double
                case 7:  return new ConstantClass  (input); // class
                case 8:  // string          
                	return new ConstantString (input);
                case 9:  // field ref
                    return new ConstantField(input);
                case 10: // method ref
                    return new ConstantMethod(input);
                case 11: // intereface meth ref
                    return new ConstantInterfaceMethod(input);
                case 12: // name and type
                    return new ConstantNameAndType(input);
                default:
                    // readByte is signed, so a tag byte above 0x7F is reported as a negative
                    // number.
                    throw new InvalidClassFileException(Messages.INVALID_CONSTANT_TAG, tag);
            }
    }

}
