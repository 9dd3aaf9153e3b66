/*
 * Holds one empty test method with no assertions.
 */
package renvazo.com.apimanager;

public class ExampleUnitTest {
    public void addition_isCorrect() throws Exception {

    }
}
